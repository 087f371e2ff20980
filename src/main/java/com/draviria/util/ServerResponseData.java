package com.draviria.util;

/**
 * Server timings passed along with the metrics event.
 */
public class ServerResponseData {
}
