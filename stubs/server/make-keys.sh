#!/bin/sh
# Makes the stub server's self-signed certificate (keystore.p12) and the trust store the JVM is
# given (truststore.p12), both with password "changeit". Run from stubs/server after adding a host.
set -e
rm -f keystore.p12 truststore.p12 stub.crt
SAN=$(awk '!/^#/ && NF==2 {printf "%sdns:%s", s, $2; s=","}' ../hosts)
keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=stub server" \
  -ext "san=$SAN" -storetype PKCS12 -keystore keystore.p12 -storepass changeit -keypass changeit
keytool -exportcert -alias stub -keystore keystore.p12 -storepass changeit -file stub.crt
keytool -importcert -noprompt -alias stub -file stub.crt -storetype PKCS12 -keystore truststore.p12 -storepass changeit
rm stub.crt
