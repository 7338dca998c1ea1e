package com.mojang.authlib.properties;

/** Stand-in for authlib's Property. */
public record Property(String name, String value, String signature) {
}
