package com.brirelin.core.log;

/**
 * A log backend behind LogRegistry. Level names are "ERROR", "FATAL", "WARN", "INFO" and "LOG"
 * (debug output).
 */
public interface Logger {

    /**
     * Only events of the given levels are logged from now on; an empty array logs nothing.
     */
    void setLogLevels(String[] levels);

    boolean isLogging(String level);

    void error(Class<?> source, String message);

    void error(Class<?> source, Throwable error);

    void warn(Class<?> source, String message);

    void info(Class<?> source, String message);

    void log(Class<?> source, String message);
}
