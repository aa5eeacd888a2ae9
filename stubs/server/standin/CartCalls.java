/*
 * Stand-in server calls of the cart, addresses and checkout.
 */
package standin;

class CartCalls {
    static void register(StandInServer server) {
    }
}
