/*
 * Stand-in for the account SDK's sign-in state (stubs/): no sign-in service is reachable here, so nobody is signed
 * in until the app says so.
 */
package core.user.account.login.state

object LoginState {
    val userState = UserState()

    class UserState {
        var isLoggedIn = false
    }
}
