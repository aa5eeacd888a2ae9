/*
 * Stand-in server calls of shopping screens (search, lists, product detail, shops, ranking, favourites).
 */
package standin;

class ShopCalls {
    static void register(StandInServer server) {
    }
}
