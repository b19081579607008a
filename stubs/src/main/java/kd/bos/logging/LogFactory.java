/*
 * Stand-in for the host platform's LogFactory: logs through java.util.logging, info at FINE so that
 * only warnings and errors show by default; "{}" placeholders are filled with the arguments.
 */
package kd.bos.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Each Log writes to a java.util.logging Logger named by the class; info goes at FINE, and each
 * argument fills the next "{}".
 */
public class LogFactory {
    public static Log getLog(Class<?> type) {
        Logger logger = Logger.getLogger(type.getName());
        return new Log() {
            @Override
            public void info(String message, Object... args) {
                log(Level.FINE, message, args);
            }

            @Override
            public void warn(String message, Object... args) {
                log(Level.WARNING, message, args);
            }

            @Override
            public void error(String message, Object... args) {
                log(Level.SEVERE, message, args);
            }

            @Override
            public void error(Throwable throwable) {
                logger.log(Level.SEVERE, String.valueOf(throwable.getMessage()), throwable);
            }

            private void log(Level level, String message, Object... args) {
                if (logger.isLoggable(level)) {
                    String text = message;
                    for (Object arg : args) {
                        text = text.replaceFirst("\\{}", java.util.regex.Matcher.quoteReplacement(String.valueOf(arg)));
                    }
                    logger.log(level, text);
                }
            }
        };
    }
}
