package com.talrerel.osmose.core.model.objects.runtime.api

import app.util.Couple

/**
 * A request to the catalog server: the rows of a table.
 */
class ApiCall(val path: String, val parameters: List<Couple<String, String>>)
