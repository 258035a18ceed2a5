/*
 * Declares an empty class; ImageRequestBuilder and PermissionResult each take one.
 */
package app.client.core.feature.data.source

class Dependency
