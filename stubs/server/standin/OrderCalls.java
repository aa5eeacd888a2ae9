/*
 * Stand-in server calls of orders and after-sales.
 */
package standin;

class OrderCalls {
    static void register(StandInServer server) {
    }
}
