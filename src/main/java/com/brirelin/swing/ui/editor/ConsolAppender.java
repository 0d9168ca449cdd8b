/*
 * A log4j appender that passes each event's timestamp, level, logger name, thread name and
 * rendered message to a Console, which filters and formats them. No layout is used.
 */
package com.brirelin.swing.ui.editor;

import java.util.Date;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Layout;
import org.apache.log4j.Priority;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Console Appender
 *
 */
public class ConsolAppender extends AppenderSkeleton {

    private Console _console;
    public ConsolAppender(Console console) {
        this(console, null);
    }

    /**
     * The layout argument is ignored, which matches requiresLayout returning false.
     */
    public ConsolAppender(Console console, Layout layout) {
        super();
        _console = console;
    }

    protected void append(LoggingEvent event) {

        // The message object is rendered to a String by log4j.
        String message = event.getRenderedMessage();
        String thread = event.getThreadName();
        String className = event.getLoggerName();
        Priority priority = event.getLevel();
        // The event's millisecond timestamp becomes a Date.
        Date date = new Date(event.getTimeStamp());
        _console.setMessage(date, priority, className, thread, message);
    }

    public void close() {
    }

    public boolean requiresLayout() {
        return false;
    }
}
