package net.ralravex.platform;

import net.ralravex.platform.services.IPlatformHelper;

/**
 * PLATFORM stays null until a loader initializer assigns it.
 */
public class Services {
    /**
     * One jar holds both loaders, so no ServiceLoader file could choose between them: each
     * loader's initializer assigns this before RalraVexCommon.init().
     */
    public static IPlatformHelper PLATFORM;
}
