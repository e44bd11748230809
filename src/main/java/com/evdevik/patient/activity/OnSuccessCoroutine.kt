/*
 * Work MainActivity starts after the contact list (request type 6) arrives: the service's contact
 * entries, each a ContactBean or a map with "name" and "phone", are written into the phone's
 * address book so the service's calls show a name. It runs on the IO dispatcher; an entry whose
 * number is already in the address book, or that has no number, is skipped. Without the contacts
 * permission the writing fails and nothing is added.
 */
package com.evdevik.patient.activity

import android.content.ContentProviderOperation
import android.content.ContentResolver
import android.net.Uri
import android.provider.ContactsContract
import com.evdevik.base.BaseApplication
import com.evdevik.base.bean.MyContacts
import com.evdevik.base.bean.home.ContactBean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

fun OnSuccessCoroutine(responseBody: List<*>?): suspend CoroutineScope.() -> Unit = {
    withContext(Dispatchers.IO) {
        try {
            val resolver = BaseApplication.getApp().contentResolver
            responseBody
                ?.mapNotNull {
                    when (it) {
                        is ContactBean -> MyContacts(name = it.name ?: "", phone = it.phone ?: "")
                        is Map<*, *> -> MyContacts(name = it["name"]?.toString() ?: "", phone = it["phone"]?.toString() ?: "")
                        else -> null
                    }
                }
                ?.filter { it.phone.isNotEmpty() && !hasContact(resolver, it.phone) }
                ?.forEach { addContact(resolver, it) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

private fun hasContact(resolver: ContentResolver, phone: String): Boolean {
    val uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone))
    resolver.query(uri, arrayOf(ContactsContract.PhoneLookup._ID), null, null, null)?.use {
        return it.count > 0
    }
    return false
}

private fun addContact(resolver: ContentResolver, contact: MyContacts) {
    val operations = arrayListOf(
        ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
            .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
            .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
            .build(),
        ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
            .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
            .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
            .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, contact.name)
            .build(),
        ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
            .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
            .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
            .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, contact.phone)
            .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK)
            .build()
    )
    resolver.applyBatch(ContactsContract.AUTHORITY, operations)
}
