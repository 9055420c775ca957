package com.valvatec;

/**
 * Has no members, so there is nothing to construct or call.
 */
public class SplashActivityDirections {}
