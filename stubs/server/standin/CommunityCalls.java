/*
 * Stand-in server calls of the community (posts, comments, likes, follows, friends, chat).
 */
package standin;

class CommunityCalls {
    static void register(StandInServer server) {
    }
}
