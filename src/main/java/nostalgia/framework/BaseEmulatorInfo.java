package nostalgia.framework;

/**
 * Base of an emulator's EmulatorInfo.
 */
public abstract class BaseEmulatorInfo implements EmulatorInfo {
}
