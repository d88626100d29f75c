// Stand-in for the licence verification library's per-request result queue (short name w1.l0_2):
// the response codes the request got, oldest first.
package w1;

import java.util.ArrayDeque;

public final class l0_2 extends ArrayDeque<Integer> {
}
