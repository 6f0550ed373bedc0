/*
 * Fixed mod identifier, display name and a shared logger used across the mod.
 */
package net.ralravex;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Constants {
    public static final String MOD_ID = "ralravex";
    public static final String MOD_NAME = "Pocket Stash Table";
    public static final Logger LOG = LoggerFactory.getLogger(MOD_NAME);
}
