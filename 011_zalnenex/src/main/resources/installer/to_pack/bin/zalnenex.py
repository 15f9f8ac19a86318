# Functions that the installer and the deployment manager run in the application server's admin
# scripting (wsadmin, Jython), through com.zalnenex.installer.websphere.ZalnenexScript: the
# current cell, node and server, their variables, the applications and the shared libraries.
# Values that the caller reads back are returned as plain strings, which the prompt echoes.

AdminConfig = None
AdminApp = None
cell = None
node = None
server = None
admin = None
wasVersion = None
libraryPath = None
httpPort = None
soapPort = None

def init(adminConfig, adminApp):
    global AdminConfig, AdminApp
    AdminConfig = adminConfig
    AdminApp = adminApp

def toArray(reply):
    """The ids of a list reply, one a line."""
    return [line.strip() for line in str(reply).splitlines() if line.strip()]

def wasArray(reply):
    """An attribute holding objects, such as [id1 id2], as a list of ids."""
    reply = str(reply).strip()
    if reply.startswith('[') and reply.endswith(']'):
        reply = reply[1:-1]
    return reply.split()

def setCell(name):
    global cell
    cell = name

def setNode(name):
    global node
    node = name

def setServer(name):
    global server
    server = name

def setAdmin(name):
    global admin
    admin = name

def setWasVersion(version):
    global wasVersion
    wasVersion = version

def scopePath(level):
    """The containment path of the current cell, node or server."""
    path = '/Cell:%s/' % cell
    if level != 'cell':
        path = path + 'Node:%s/' % node
    if level == 'server':
        path = path + 'Server:%s/' % server
    return path

def getServerID():
    return str(AdminConfig.getid(scopePath('server')))

# variables of the current cell, node or server

def findVariable(level, name):
    variableMap = str(AdminConfig.getid(scopePath(level) + 'VariableMap:/'))
    if variableMap:
        for entry in toArray(AdminConfig.list('VariableSubstitutionEntry', variableMap)):
            if AdminConfig.showAttribute(entry, 'symbolicName') == name:
                return variableMap, entry
    return variableMap, None

def setVariable(level, name, value):
    variableMap, entry = findVariable(level, name)
    if entry:
        AdminConfig.modify(entry, [['value', value]])
        return
    if not variableMap:
        scope = str(AdminConfig.getid(scopePath(level)))
        if not scope:
            raise ValueError('No %s at %s' % (level, scopePath(level)))
        variableMap = AdminConfig.create('VariableMap', scope, [])
    AdminConfig.create('VariableSubstitutionEntry', variableMap, [['symbolicName', name], ['value', value]])

def getVariable(level, name):
    variableMap, entry = findVariable(level, name)
    if entry:
        return str(AdminConfig.showAttribute(entry, 'value'))
    return ''

def removeVariable(level, name):
    variableMap, entry = findVariable(level, name)
    if entry:
        AdminConfig.remove(entry)

def setCellVariable(name, value):
    setVariable('cell', name, value)

def getCellVariable(name):
    return getVariable('cell', name)

def removeCellVariable(name):
    removeVariable('cell', name)

def setNodeVariable(name, value):
    setVariable('node', name, value)

def getNodeVariable(name):
    return getVariable('node', name)

def removeNodeVariable(name):
    removeVariable('node', name)

def setServerVariable(name, value):
    setVariable('server', name, value)

def getServerVariable(name):
    return getVariable('server', name)

def removeServerVariable(name):
    removeVariable('server', name)

# ports of the current server

def endPointPort(endPointName):
    for namedEndPoint in toArray(AdminConfig.list('NamedEndPoint', getServerID())):
        if AdminConfig.showAttribute(namedEndPoint, 'endPointName') == endPointName:
            return str(AdminConfig.showAttribute(wasArray(AdminConfig.showAttribute(namedEndPoint, 'endPoint'))[0], 'port'))
    return ''

def resetPortNumbers():
    global httpPort, soapPort
    httpPort = None
    soapPort = None

def getHttpPort():
    global httpPort
    if httpPort is None:
        httpPort = endPointPort('WC_defaulthost')
    return httpPort

def getSoapPort():
    global soapPort
    if soapPort is None:
        soapPort = endPointPort('SOAP_CONNECTOR_ADDRESS')
    return soapPort

# applications, installed on the current server

def isApplicationInstalled(name):
    if name in toArray(AdminApp.list()):
        return 1
    return 0

def installApplication(archive):
    name = archive.replace('\\', '/').split('/')[-1]
    if name.lower().endswith('.ear'):
        name = name[:-4]
    AdminApp.install(archive, '[-appname %s -cell %s -node %s -server %s]' % (name, cell, node, server))

def updateApplication(name, archive):
    AdminApp.update(name, 'app', '[-operation update -contents %s]' % archive)

def uninstallApplication(name):
    AdminApp.uninstall(name)

def updateApplicationStartingWeight(name, weight):
    deployment = str(AdminConfig.getid('/Deployment:%s/' % name))
    deployed = wasArray(AdminConfig.showAttribute(deployment, 'deployedObject'))[0]
    AdminConfig.modify(deployed, [['startingWeight', str(weight)]])

# shared libraries: defined in a scope (cell, node, server), referenced by application servers

class Library:
    def __init__(self, name, jar, order, include):
        self.name = name
        self.jar = jar
        self.order = order
        self.include = include

def setLibraryPath(path):
    global libraryPath
    libraryPath = path

def scopeDocument(id):
    """The folder and document part of an id: the scope that holds the object."""
    id = str(id)
    return id[id.find('(') + 1:id.find('#')]

def defineLibrary(scope, name, classPath):
    for library in toArray(AdminConfig.list('Library', scope)):
        if scopeDocument(library) == scopeDocument(scope) and AdminConfig.showAttribute(library, 'name') == name:
            AdminConfig.modify(library, [['classPath', classPath]])
            return
    AdminConfig.create('Library', scope, [['name', name], ['classPath', classPath]])

def addLibraries(scope, libraries):
    for library in libraries:
        defineLibrary(scope, library.name, '%s/%s' % (libraryPath, library.jar))

def addDirectorySharedLibrary(scope, name, directory):
    defineLibrary(scope, name, directory)

def addLibraryRef(appServer, name, order):
    for ref in toArray(AdminConfig.list('LibraryRef', appServer)):
        if AdminConfig.showAttribute(ref, 'libraryName') == name:
            return
    classLoader = None
    for loader in toArray(AdminConfig.list('Classloader', appServer)):
        if AdminConfig.showAttribute(loader, 'mode') == order:
            classLoader = loader
    if classLoader is None:
        classLoader = AdminConfig.create('Classloader', appServer, [['mode', order]])
    AdminConfig.create('LibraryRef', classLoader, [['libraryName', name]])

def addLibrariesToAppServer(appServer, libraries):
    for library in libraries:
        if str(library.include).lower() == 'true':
            addLibraryRef(appServer, library.name, library.order)

def addSharedLibraryToAppServer(appServer, name):
    addLibraryRef(appServer, name, 'PARENT_FIRST')

def removeLibrariesFromAppServer(appServer):
    for loader in toArray(AdminConfig.list('Classloader', appServer)):
        refs = toArray(AdminConfig.list('LibraryRef', loader))
        ours = [ref for ref in refs if str(AdminConfig.showAttribute(ref, 'libraryName')).startswith('abx_')]
        if ours and len(ours) == len(refs):
            AdminConfig.remove(loader)
        else:
            for ref in ours:
                AdminConfig.remove(ref)

def removeLibrariesFromServer(scope):
    for library in toArray(AdminConfig.list('Library', scope)):
        if str(AdminConfig.showAttribute(library, 'name')).startswith('abx_'):
            AdminConfig.remove(library)
