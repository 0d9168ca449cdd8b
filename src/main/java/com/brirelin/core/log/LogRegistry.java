package com.brirelin.core.log;

import com.brirelin.core.util.BrireLinProperties;

/**
 * The program's log. Its levels start from the log level setting: "OFF" logs nothing, any other
 * value logs that level only, as LogPanel shows it. With BrireLinProperties.LOG_ENABLED false
 * nothing is logged.
 */
public class LogRegistry {

    private static LogRegistry _instance;

    private final Logger _logger;

    private LogRegistry(Logger logger) {
        _logger = logger;
    }

    public static synchronized LogRegistry getInstance() {
        if (_instance == null) {
            String level = BrireLinProperties.getInstance()._logLevel;
            String[] levels = "OFF".equalsIgnoreCase(level) ? new String[0] : new String[] {level};
            _instance = new LogRegistry(new Log4JLogRegistry(levels));
        }
        return _instance;
    }

    public Logger getLogger() {
        return _logger;
    }

    private boolean isLogging(String level) {
        return BrireLinProperties.LOG_ENABLED && _logger.isLogging(level);
    }

    public boolean logWarnings() {
        return isLogging("WARN");
    }

    public boolean logInfos() {
        return isLogging("INFO");
    }

    public boolean logLogs() {
        return isLogging("LOG");
    }

    public void error(Class<?> source, String message) {
        if (BrireLinProperties.LOG_ENABLED) {
            _logger.error(source, message);
        }
    }

    public void error(Class<?> source, Throwable error) {
        if (BrireLinProperties.LOG_ENABLED) {
            _logger.error(source, error);
        }
    }

    public void warn(Class<?> source, String message) {
        if (BrireLinProperties.LOG_ENABLED) {
            _logger.warn(source, message);
        }
    }

    public void info(Class<?> source, String message) {
        if (BrireLinProperties.LOG_ENABLED) {
            _logger.info(source, message);
        }
    }

    public void log(Class<?> source, String message) {
        if (BrireLinProperties.LOG_ENABLED) {
            _logger.log(source, message);
        }
    }
}
