// Stand-in for the Tapjoy SDK's TJError: the error a failed placement request reports.
package com.tapjoy;

public class TJError {
}
