#!/bin/sh
# Makes the stand-in feed server's TLS key store and the tests' trust store in target/, keeping ones already there.
set -e
K=target/feed-server.p12; T=target/feed-trust.p12; C=target/feed-server.cer; P=feedserver
[ -f $K ] && [ -f $T ] && exit 0
mkdir -p target && rm -f $K $T $C
keytool -genkeypair -keystore $K -storetype PKCS12 -storepass $P -alias feed -keyalg RSA -keysize 2048 \
  -validity 3650 -dname CN=admin.example \
  -ext SAN=dns:admin.example,dns:admin.adserver.example,dns:api.birthdaycake.example,dns:localhost,ip:127.0.0.1
keytool -exportcert -keystore $K -storepass $P -alias feed -file $C
keytool -importcert -noprompt -keystore $T -storetype PKCS12 -storepass $P -alias feed -file $C
