/** Stand-in for Facebook SDK 3's GraphUser: a Graph API user (stubs/, not the real SDK). */
package com.facebook.model;

public interface GraphUser extends GraphObject {
}
