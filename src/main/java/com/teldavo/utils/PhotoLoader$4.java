package com.teldavo.utils;

/**
 * Empty final class with no fields or methods, and it cannot be subclassed.
 */
final class PhotoLoader$4
{
    public PhotoLoader$4()
    {
    }
}
