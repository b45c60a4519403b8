#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that copy-dependencies put in
# target/aars into target/classes, compiles res/ with aapt into R.java and target/resources.ap_,
# and makes the self-signed certificate of the backend stand-in (stubs/server) and its trust store.
set -e
target=$1
aars=$target/aars
mkdir -p "$target/classes" "$target/generated-sources/r"
res=()
for aar in "$aars"/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qqo "$jar" -d "$target/classes" -x 'META-INF/*'
  done
  [ -n "$(ls -A "$dir/res" 2>/dev/null)" ] && res+=(-S "$dir/res")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
  --custom-package son.paydigital \
  --extra-packages androidx.appcompat:androidx.appcompat.resources:androidx.cardview:androidx.coordinatorlayout:androidx.core:androidx.fragment:com.google.android.material:androidx.recyclerview:androidx.transition:androidx.viewpager2:io.card.payment \
  -F "$target/resources.ap_"
stub=$target/stub-server
if [ ! -f "$stub/truststore.p12" ]; then
  mkdir -p "$stub"
  keytool -genkeypair -alias localhost -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost \
    -ext san=dns:localhost,ip:127.0.0.1 -storetype PKCS12 -keystore "$stub/localhost.p12" -storepass changeit
  keytool -exportcert -alias localhost -keystore "$stub/localhost.p12" -storepass changeit -file "$stub/localhost.cer"
  keytool -importcert -noprompt -alias localhost -file "$stub/localhost.cer" -storetype PKCS12 \
    -keystore "$stub/truststore.p12" -storepass changeit
fi
javac -d "$stub/classes" stubs/server/BackendServer.java
