package com.telrotro.Utilities;

/**
 * A cache for the banner images. HomeController declares one but does not use it yet.
 */
public class ImageCache {
}
