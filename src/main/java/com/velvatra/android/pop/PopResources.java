package com.velvatra.android.pop;
public class PopResources {}
