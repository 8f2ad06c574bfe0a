/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.galnenor.objects

class `TokenData$$ExternalSyntheticBackport0` {
}
