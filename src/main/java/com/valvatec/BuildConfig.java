package com.valvatec;

public final class BuildConfig {}
