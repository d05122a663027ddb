package com.renmetra.lib.config.exception;

/**
 * The framework's own failure. Unchecked, so event callbacks declared to throw it need no try.
 */
public class HBException extends RuntimeException {
}
