package com.mojang.authlib.properties;

import com.google.common.collect.Multimap;

/** Stand-in for authlib's PropertyMap. */
public record PropertyMap(Multimap<String, Property> properties) {
}
