/*
 * Gson type token that keeps the HashMap<String, Any> generic type available at runtime for
 * parsing.
 */
package com.evdevik.web.fragment

import com.google.gson.reflect.TypeToken

class ParamsMapTypeToken : TypeToken<HashMap<String, Any>>()
