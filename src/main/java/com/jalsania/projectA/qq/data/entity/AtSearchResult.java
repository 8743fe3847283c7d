/*
 * Holds one list of User objects under the JSON key "users".
 */
package com.jalsania.projectA.qq.data.entity;

import java.util.List;

public class AtSearchResult extends Entity {

    public List<User> users;

}
