package be.cyvarix.managers;

/**
 * This class allows to manage the Media Player
*/
public class MediaPlayerManager  {
}
