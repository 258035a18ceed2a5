/*
 * Unchecked exception that carries the code and message of a non-200 reply from apiData().
 */
package com.xw.camera.mido.net

class ExceptionMD(var code: Int, override var message: String) : RuntimeException()
