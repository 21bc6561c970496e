/*
 * Times an action and writes one combined log line at a chosen level. createInstance picks the
 * client logger's method for that level when it is enabled; otherwise it returns this base class,
 * whose methods do nothing. The timing variant appends the client's start, split and stop messages
 * to one builder and logs them only in timeStop, so calls run timeStart, then any timeSplit, then
 * timeStop.
 */
package com.dortevan.deltatext.logging

import org.apache.commons.lang3.time.StopWatch
import org.slf4j.Logger
import org.slf4j.event.Level

/**
 * Logging stop watch.  Provides a class to record elapsed time during an action
 */
class LoggingStopWatch {

    static LoggingStopWatch createInstance(Chronometerable client, Level activationLevel) {
        Logger logger = client.getLogger()

        Closure loggingMethod
        // A disabled level leaves loggingMethod null, which selects the no-op instance below.
        switch (activationLevel) {
            case Level.ERROR:
                loggingMethod = logger.errorEnabled ? logger.&error : null
                break
            case Level.WARN:
                loggingMethod = logger.warnEnabled ? logger.&warn : null
                break
            case Level.INFO:
                loggingMethod = logger.infoEnabled ? logger.&info : null
                break
            case Level.DEBUG:
                loggingMethod = logger.debugEnabled ? logger.&debug : null
                break
            case Level.TRACE:
                loggingMethod = logger.traceEnabled ? logger.&trace : null
                break
        }

        loggingMethod ? new LoggingStopWatch() {
            StopWatch stopWatch
            StringBuilder logMessage = new StringBuilder()

            @Override
            void timeStart(Object... args) {
                this.stopWatch = new StopWatch()
                // The start message is generated before the watch starts, so its cost is not
                // timed.
                logMessage << client.startMessageGenerator.call(*args)
                this.stopWatch.start()
            }

            @Override
            void timeSplit(Object... extraArgs) {
                // Only clients implementing WithSplit add split messages; for other clients this
                // does nothing.
                if (client instanceof Chronometerable.WithSplit) {
                    this.stopWatch?.split()
                    // Split milliseconds lead the generator arguments; without timeStart, or at 0
                    // ms, this value becomes -1.
                    def args = [this.stopWatch?.splitTime ?: -1L]
                    args.addAll(extraArgs)
                    logMessage << client.splitMessageGenerator.call(*args)
                    // Unsplitting keeps the watch running, so later splits still count from the
                    // start.
                    this.stopWatch?.unsplit()
                }
            }

            @Override
            void timeStop(Object... extraArgs) {
                this.stopWatch?.stop()
                def args = [this.stopWatch?.time ?: -1L]
                args.addAll(extraArgs)
                logMessage << client.stopMessageGenerator.call(*args)
                loggingMethod.call(logMessage.toString())
            }

        } : new LoggingStopWatch()
    }

    /**
     * Default no op time start method
     * @param args args.
     */
    void timeStart(Object... args) {}

    /**
     * Default no op time split method
     * @param extraArgs args.
     */
    void timeSplit(Object... extraArgs) {}

    /**
     * Default no op time stop method
     * @param extraArgs args.
     */
    void timeStop(Object... extraArgs) {}
}
