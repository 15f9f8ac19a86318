# The server's settings for the application server's start script (Tomcat's bin/setenv.sh sources this file):
# the install folder, named by the setenv.sh line that sources this file, is the server's zalnenex.home.
ZALNENEX_HOME=`sed -n 's/^\. "\(.*\)\/bin\/aassetup\.sh"$/\1/p' "$CATALINA_BASE/bin/setenv.sh"`
JAVA_OPTS="$JAVA_OPTS -Dzalnenex.home=$ZALNENEX_HOME"
