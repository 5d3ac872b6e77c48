// Stand-in for the old score service's user.
package com.openfeint.api.resource;

public class User {
    public String name;
}
