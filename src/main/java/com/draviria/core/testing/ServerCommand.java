package com.draviria.core.testing;

/** Commands an automated test may send the game; the game knows none yet. */
public enum ServerCommand {
}
