/*
 * Declares ten setters, five taking int and five taking boolean, all with empty bodies, so every
 * call discards its argument.
 */
package app.camera.overlay;

public class Continuation {

    public void setIntA(int intA) {
    }

    public void setIntB(int intB) {
    }

    public void setIntC(int intC) {
    }

    public void setIntD(int intC) {
    }

    public void setIntE(int intE) {
    }

    public void setBoolA(boolean boolA) {
    }

    public void setBoolB(boolean boolB) {
    }

    public void setBoolC(boolean boolC) {
    }

    public void setBoolD(boolean boolD) {
    }

    public void setBoolE(boolean boolE) {
    }
}
