/*
 * Stand-in server calls of customer-service chat and the document library.
 */
package standin;

class ServiceCalls {
    static void register(StandInServer server) {
    }
}
