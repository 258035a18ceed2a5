/*
 * Holds one Dependency as a read-only property and has no behaviour.
 */
package app.client.core.feature.data

import app.client.core.feature.data.source.Dependency

class PermissionResult(val dependency: Dependency)
