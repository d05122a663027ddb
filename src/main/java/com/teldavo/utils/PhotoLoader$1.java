package com.teldavo.utils;

/**
 * Empty final class with no fields or methods, and it cannot be subclassed.
 */
final class PhotoLoader$1
{
    public PhotoLoader$1()
    {
    }
}
