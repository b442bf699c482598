#!/bin/sh
# Builds the module's jar; run by the package tool in the module's root.
mvn -B clean package
