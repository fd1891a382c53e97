Param (
    [Parameter(Mandatory=$True)] [string]$Operation,
    [Parameter(Mandatory=$True)] [string]$RemotePath
)
$network = New-Object -ComObject WScript.Network

function connectRemoteServer{
    $Username = Read-Host 'Enter Username:'
    $Password = Read-Host 'Enter Password:'
    $network.MapNetworkDrive('', $RemotePath, $false, $Username, $Password)
}

function disconnectRemoteServer{
    $network.RemoveNetworkDrive($RemotePath)
}


if('connect' -ceq $Operation){
    connectRemoteServer
}
elseif('disconnect' -ceq $Operation){
    disconnectRemoteServer
}
