/*
 * Stand-in server calls of elevator products, plans and maintenance records.
 */
package standin;

class ElevatorCalls {
    static void register(StandInServer server) {
    }
}
