package com.torbetro.hunanyaoxie.utils.http;

/**
 * Holds the result observer of the older request methods (HttpServiceBaseUtils).
 */
public class CacheManager {

    /**
     * Receives one request's result; the errors are optional to handle.
     */
    public static abstract class SingleBeanResultObserver<T> {

        public abstract void result(T data);

        /**
         * A failure with the text to show.
         */
        public void error(String errMsg) {
        }

        /**
         * A failure without text (network or server unreachable).
         */
        public void error() {
        }
    }
}
