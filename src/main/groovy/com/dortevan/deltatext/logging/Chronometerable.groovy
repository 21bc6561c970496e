/*
 * Supplies a logger plus closures that build start and stop timing messages; WithSplit adds split
 * messages.
 */
package com.dortevan.deltatext.logging

import org.slf4j.Logger

interface Chronometerable {

    Logger getLogger()
    Closure<String> getStartMessageGenerator()
    Closure<String> getStopMessageGenerator()

    static interface WithSplit extends Chronometerable {
        Closure<String> getSplitMessageGenerator()
    }

}
