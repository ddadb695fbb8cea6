package com.zalrovex.lib.util;

/**
 * Engine stand-in: another name of the one key-value store (see Storage).
 */
public class DataStore extends Storage {
}
