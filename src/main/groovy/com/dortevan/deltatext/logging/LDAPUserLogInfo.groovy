/*
 * Holds a user's directory profile fields and renders them as one pipe-delimited log line; the
 * annotations give value equality and a readable toString over these fields.
 */
package com.dortevan.deltatext.logging

import groovy.transform.EqualsAndHashCode
import groovy.transform.ToString

@EqualsAndHashCode
@ToString
class LDAPUserLogInfo implements UserLogInfo {
    String userId
    String email
    String companyName
    String country
    String city
    String firstName
    String lastName
    String businessOrg
    String departmentNumber
    String state

    @Override
    String toLogString() {
        // Column order is fixed, the second column is always the literal Standalone, and a null
        // field prints as null.
        return "$email|Standalone|$userId|$firstName|$lastName|$businessOrg|$departmentNumber|$companyName|$city|$state|$country"
    }
}
