/*
 * Stand-in server calls of account screens (register, login, passwords, profile, real name, agreements).
 */
package standin;

class AccountCalls {
    static void register(StandInServer server) {
    }
}
