/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.base.agora.api.model;

public class OperateModel_$$ExternalSynthetic0 {
}
