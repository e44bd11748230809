/*
 * Contract for the city entries shown by the address picker, each supplying a name and a code. It
 * is the record module's CityInterface under the app's bean package, so one city bean serves both.
 */
package com.evdevik.base.bean

interface CityInterface : com.base.record.view.address.CityInterface
