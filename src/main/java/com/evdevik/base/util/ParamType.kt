/*
 * Numeric type codes for PageParam, where each declared value equals its ordinal.
 */
package com.evdevik.base.util

enum class ParamType(value: Int) {
    INT(0),DOUBLE(1),STRING(2),FLOAT(3),BOOLEAN(4),OBJECT(5),MAP(6),LONG(7),SHORT(8)
}
