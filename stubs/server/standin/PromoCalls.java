/*
 * Stand-in server calls of promotions and points (new-user offer, flash sale, points exchange, sign-in).
 */
package standin;

class PromoCalls {
    static void register(StandInServer server) {
    }
}
