/*
 * Abstract base holding only the storage key that subclasses pass in.
 */
package kqus

abstract class BaseStorageItem(val key: String)
