/*
 * Empty class with no fields that only declares Serializable.
 */
package com.LanmeRio.hajidanumrah.Model;

import java.io.Serializable;

public class Novel_Model implements Serializable {
}
