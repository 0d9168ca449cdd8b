package com.brirelin.core.log;

import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.PatternLayout;

/**
 * Logs through log4j 1.2, one log4j logger per source class, so every appender on the root
 * category (ConsolAppender, LogPanel) sees the events. Only the levels set are logged.
 */
public class Log4JLogRegistry implements Logger {

    private Set<String> _levels = new HashSet<String>();

    /**
     * Without any log4j configuration the root category gets an appender to standard error.
     */
    public Log4JLogRegistry(String[] levels) {
        org.apache.log4j.Logger root = org.apache.log4j.Logger.getRootLogger();
        if (!root.getAllAppenders().hasMoreElements()) {
            ConsoleAppender console = new ConsoleAppender(
                    new PatternLayout("%d{HH:mm} [%-5p] %-25c - %m%n"), ConsoleAppender.SYSTEM_ERR);
            console.setName("console");
            root.addAppender(console);
        }
        setLogLevels(levels);
    }

    public synchronized void setLogLevels(String[] levels) {
        Set<String> newLevels = new HashSet<String>();
        for (int i = 0; i < levels.length; i++) {
            newLevels.add(levels[i].toUpperCase());
        }
        _levels = newLevels;
    }

    public synchronized boolean isLogging(String level) {
        return _levels.contains(level);
    }

    public void error(Class<?> source, String message) {
        if (isLogging("ERROR")) {
            logger(source).error(message);
        }
    }

    public void error(Class<?> source, Throwable error) {
        if (isLogging("ERROR")) {
            logger(source).error(error.toString(), error);
        }
    }

    public void warn(Class<?> source, String message) {
        if (isLogging("WARN")) {
            logger(source).warn(message);
        }
    }

    public void info(Class<?> source, String message) {
        if (isLogging("INFO")) {
            logger(source).info(message);
        }
    }

    public void log(Class<?> source, String message) {
        if (isLogging("LOG")) {
            logger(source).log(Level.DEBUG, message);
        }
    }

    private org.apache.log4j.Logger logger(Class<?> source) {
        return org.apache.log4j.Logger.getLogger(source);
    }
}
